package com.rallarel.client.event;

/**
 * Display type enum to aid in selecting view on tab open
 */
public enum EventTypeEnum {
    /**
     * Each constant names one tab; selectTab handles all three.
     */
    SC_ALERTS, EM_EVENTS, SC_LOGS;
}
