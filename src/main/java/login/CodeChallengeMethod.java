/*
 * Two code challenge method constants, S256 and PLAIN, with no behavior.
 */
package login;

public enum CodeChallengeMethod {
    S256,
    PLAIN;
}
