package com.branobex.patient.utils.rong;

/** A listener of the chat's messages; the chat screen holds a field of this type and sets none. */
public interface RongMessageListener {
}
