#!/usr/bin/env bash
# Starts the stand-in game server (stubs/server) and the app under Robolectric, driven by a script.
#   ./run.sh SCRIPT [PORT [DEVICE]]   SCRIPT: a file of lines (tap X Y | drag X1 Y1 X2 Y2 | type TEXT | wait MS | shot FILE.png), or - for stdin
# A second copy with the same PORT joins the server the first one started (two players).
# DEVICE (default device) names the folder under target/ that keeps the app's files between runs, as a device does.
set -euo pipefail
cd "$(dirname "$0")"
if [ "${1:--}" = - ]; then script=$(mktemp); cat > "$script"; else script=$(realpath "$1"); fi
port=${2:-7777}
device=$PWD/target/${3:-device}
if ! (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; then
  # The first copy builds and starts the server; a second one reuses both.
  mvn -B -q test-compile
  java -cp target/classes server.GameServer "$port" &
  trap 'kill $! 2>/dev/null' EXIT
  sleep 1
fi
mvn -B -q surefire:test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false \
  -Dserver.address=127.0.0.1:$port -Dscript="$script" -Ddevice="$device" -DtrimStackTrace=false
