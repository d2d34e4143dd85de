package com.valtenix.http;

/**
 * Event handed to a task listener when its work is done; it carries nothing yet.
 */
public class NetWorkEvent {
}
