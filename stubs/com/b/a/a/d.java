package com.b.a.a;

/**
 * Stand-in for the in-app billing library's purchase type (obfuscated as d); only named as a
 * parameter type of the listener b.
 */
public class d {
}
