#!/usr/bin/env bash
# Starts the program: the stand-in backend on this machine, then LoginActivity under Robolectric
# (StartExample does the host's part and writes target/screen.png of the screen it shows).
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
python3 stubs/backend/server.py --port 18080 > target/backend.log 2>&1 &
BACKEND=$!
trap 'kill $BACKEND' EXIT
mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false "$@"
echo "Screen: target/screen.png; backend log (one-time codes): target/backend.log"
