#!/bin/sh
# Starts the backend stand-in (stubs/server/BackendServer.java) in the foreground on 127.0.0.1.
# Usage: stubs/server/run.sh [port] [android=N] [firmware=N]    (port 80 by default)
set -e
cd "$(dirname "$0")/../.."
GSON=$(find "${HOME}/.m2/repository/com/google/code/gson/gson" -name 'gson-2.13.2.jar' 2>/dev/null | head -n 1)
[ -n "$GSON" ] || GSON=$(find "${HOME}/.m2/repository/com/google/code/gson/gson" -name 'gson-2*.jar' ! -name '*-sources*' 2>/dev/null | sort -V | tail -n 1)
mkdir -p target/server
javac -nowarn -encoding UTF-8 -d target/server -cp "$GSON" stubs/server/BackendServer.java
exec java -Djava.awt.headless=true -Dfile.encoding=UTF-8 -cp "target/server:$GSON" BackendServer "$@"
