package com.branobex.patient.entity;

/**
 * Answer to a withdrawal request: code, and the message to show (the same answer as activating a proxy card).
 */
public class AddProxyTake extends ActivateProxyCard {
}
