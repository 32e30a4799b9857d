#!/usr/bin/env bash
# The start (README): builds, then boots the app on Robolectric; engine lines come on standard input.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt >&2
exec java --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
	"-Dhttp.agent=Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)" ${START_OPTS:-} \
	-cp "target/test-classes:target/classes:$(cat target/classpath.txt):target/monitor/classes.jar" start.Start "$@"
