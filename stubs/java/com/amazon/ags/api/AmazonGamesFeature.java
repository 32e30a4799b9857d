// Stand-in for Amazon GameCircle (sign-in service): the features a game asks for.
package com.amazon.ags.api;

public enum AmazonGamesFeature { Achievements, Leaderboards, Whispersync }
