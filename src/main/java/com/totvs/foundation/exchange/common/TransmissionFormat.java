package com.totvs.foundation.exchange.common;

/** The format an exchanged message travelled in. */
public enum TransmissionFormat
{
    Foundation
}
