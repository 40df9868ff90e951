#!/usr/bin/env bash
# The start: builds, then runs the host example (src/test/java/dalralor/sysazo/seller/example/
# HostExample.java), which starts the backend stand-in and LauncherActivity under Robolectric and
# takes commands on standard input (Maven, which would read it too, gets none). With the argument
# "release" the app runs as a release build (no debug environment picker; the update check is live).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test </dev/null
release=false
[ "${1:-}" = release ] && release=true
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -Dhost.release=$release \
  -cp "target/test-classes:target/classes:$(cat target/test.classpath)" dalralor.sysazo.seller.example.HostExample
