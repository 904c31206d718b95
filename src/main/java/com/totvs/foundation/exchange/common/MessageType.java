package com.totvs.foundation.exchange.common;

/** What an exchanged message is within its transaction. */
public enum MessageType
{
    AuthorizationRequest,
    AuthorizationResponse,
    AuthorizationComplementRequest
}
