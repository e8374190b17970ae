package com.branobex.patient.vo;

/**
 * Base of message-style answers.
 */
public abstract class AbstractMessage {
}
