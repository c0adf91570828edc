package http.client.converter;

/**
 * Converts response bodies for a client; ClientConfig only stores it.
 */
public interface Converter {
}
