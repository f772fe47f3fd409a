#!/usr/bin/env bash
# Starts the app with the stub server: stubs/FeedServer.java on the port that src/main/assets/app.json
# names, then the app in Robolectric (src/test/java/.../AppLauncher.java), which prints what it shows.
# Usage: ./run.sh ['lanmetra://sap/<base64 JSON>' | '<actions JSON of a notification>']
set -euo pipefail
cd "$(dirname "$0")"
port=$(sed -n 's#.*"http://localhost:\([0-9]*\)/.*#\1#p' src/main/assets/app.json | head -n 1)
if (echo > "/dev/tcp/localhost/$port") 2>/dev/null; then
    echo "run.sh: port $port (from app.json) is in use" >&2
    exit 1
fi
java stubs/FeedServer.java "$port" stubs/feeds &
stub=$!
trap 'kill $stub' EXIT
until (echo > "/dev/tcp/localhost/$port") 2>/dev/null; do sleep 0.2; done
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dlink="${1:-}"
