package app.media;

/** The value a successful media request produced, kept by a ResultHolder. */
public class ResultValue {
}
