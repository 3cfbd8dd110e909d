package com.facebook;

/**
 * Stand-in for the Facebook SDK's GraphResponse, handed to a request's callback beside the answer;
 * the app reads nothing from it.
 */
public class GraphResponse {
}
