// Stand-in for Brigadier's CommandSyntaxException (library API, plain; not the real Brigadier).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message, null, false, false);
    }
}
