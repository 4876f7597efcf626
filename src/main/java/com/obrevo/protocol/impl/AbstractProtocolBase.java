/*
 * Declares an empty abstract class with no state or behaviour of its own.
 */
package com.obrevo.protocol.impl;

public abstract class AbstractProtocolBase {
}
