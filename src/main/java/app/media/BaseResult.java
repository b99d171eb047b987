package app.media;

/** The outcome of a media request; ResultHolder is the one that carries a value. */
public abstract class BaseResult {
}
