/*
 * Plain record pairing a key string with a value string.
 */
package app.model;

public class KeyValue {
    public String key;
    public String value;
}
