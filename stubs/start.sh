#!/usr/bin/env bash
# The start command: builds the app and runs it under the host stand-in (stubs/host/StoreHost),
# with the store and licence replacements on this machine. Actions come from standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -o test-compile dependency:build-classpath -Dmdep.outputFile=target/host-classpath.txt -Dmdep.includeScope=test >&2 \
  || mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/host-classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Dmaven.repo.local="${MAVEN_REPO:-$HOME/.m2/repository}" -Xmx3g \
  -cp "target/test-classes:target/classes:$(cat target/host-classpath.txt)" com.syvetor.host.StoreHost
