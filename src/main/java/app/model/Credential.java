/*
 * Plain record pairing a user string with a secret string.
 */
package app.model;

public class Credential {
    public String user;
    public String secret;
}
