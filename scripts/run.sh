#!/usr/bin/env bash
# Starts the program: the backend stand-in (stubs/backend), then MainActivity under Robolectric
# through the Launcher, which writes target/launch/screen.png and prints the texts on screen.
# Options as environment variables: PORT, ANDROID_ID, ACCEPT (true presses the consent button),
# SECONDS_TO_SETTLE.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8787}
mvn -B -q test-compile
java stubs/backend/io/elsatia/stubs/BackendStub.java "$port" &
stub=$!
trap 'kill $stub' EXIT
sleep 2
mvn -B -o surefire:test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false \
  -Delsatia.api.baseUrl="http://127.0.0.1:$port/functions/v1" \
  -Dlaunch.androidId="${ANDROID_ID:-3F2A9C41D0B7E815}" -Dlaunch.accept="${ACCEPT:-false}" \
  -Dlaunch.seconds="${SECONDS_TO_SETTLE:-5}"
