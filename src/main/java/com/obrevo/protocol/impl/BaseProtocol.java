/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.obrevo.protocol.impl;

public abstract class BaseProtocol {
}
