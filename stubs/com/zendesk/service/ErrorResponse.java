// Stand-in for the Zendesk support SDK's ErrorResponse (the SDK is not served here).
package com.zendesk.service;

public interface ErrorResponse {
}
