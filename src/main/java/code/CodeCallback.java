/*
 * Single-method callback that receives the code string a popup choice reports.
 */
package code;

/** Told the code of a user's choice in a popup ("confirmed" when a delete is confirmed). */
public interface CodeCallback {
    void getCode(String code);
}
