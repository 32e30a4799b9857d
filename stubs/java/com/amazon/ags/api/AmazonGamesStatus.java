// Stand-in for Amazon GameCircle (sign-in service): why the games service is not ready.
package com.amazon.ags.api;

public enum AmazonGamesStatus { CANNOT_INITIALIZE }
