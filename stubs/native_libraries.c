/*
 * Stand-in for the native libraries xpromo and ktales2 that Main loads. The engine is not part of
 * this build: the Maven build compiles this empty file into libxpromo.so and libktales2.so.
 */
