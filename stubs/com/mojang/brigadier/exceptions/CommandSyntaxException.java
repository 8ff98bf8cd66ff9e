// Stand-in for Brigadier's CommandSyntaxException: unknown, refused, incomplete or malformed input.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
