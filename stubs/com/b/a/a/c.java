package com.b.a.a;

/**
 * Stand-in for the in-app billing library's result type (obfuscated as c); only named as a
 * parameter type of the listener b.
 */
public class c {
}
