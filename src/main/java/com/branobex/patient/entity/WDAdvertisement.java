package com.branobex.patient.entity;

/**
 * An invite-friends campaign: like a home banner, its picture, title and the page it opens.
 */
public class WDAdvertisement extends Banner {
}
