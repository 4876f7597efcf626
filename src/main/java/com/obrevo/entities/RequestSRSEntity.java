/*
 * Two public strings, tenantKey and gameId, both null until assigned and never checked.
 */
package com.obrevo.entities;

public class RequestSRSEntity {

    public String tenantKey;
    public String gameId;
}
