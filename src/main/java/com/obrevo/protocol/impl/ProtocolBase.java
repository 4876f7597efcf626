/*
 * Empty abstract base class with no members or behaviour of its own.
 */
package com.obrevo.protocol.impl;

public abstract class ProtocolBase {}
