// Stand-in for the Start payment SDK card token.
package com.lannotix.start;

public class Token {
    private final String id;
    public Token(String id) { this.id = id; }
    public String getId() { return id; }
    @Override
    public String toString() { return "Token{id=" + id + "}"; }
}
