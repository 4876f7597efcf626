/*
 * Declares an empty abstract class with no members, so subclasses gain only its type.
 */
package com.obrevo.protocol.impl;

public abstract class ServiceHandlerBase {
}
