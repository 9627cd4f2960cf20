#!/usr/bin/env bash
# Firebird 3 (Debian) for the ERP's tests and runs: installs it if missing, starts it, gives SYSDBA
# the password the code's backup command uses and creates the empty database that
# 002_ixtarex/conf/config.properties names. Safe to run again.
set -euo pipefail
cd "$(dirname "$0")/.."

SENHA=masterkey
BANCO=$(sed -n 's/^bd\.url=//p' 002_ixtarex/conf/config.properties)

if ! command -v isql-fb >/dev/null; then
    echo "firebird3.0-server shared/firebird/sysdba_password/first_install password $SENHA" | debconf-set-selections
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q firebird3.0-server
fi

# No systemd here: the package's init script starts fbguard as the firebird user.
pidof fbguard >/dev/null || service firebird3.0 start
for i in $(seq 30); do
    (echo >/dev/tcp/127.0.0.1/3050) 2>/dev/null && break
    sleep 1
done

. /etc/firebird/3.0/SYSDBA.password
if [ ! -f "$BANCO" ]; then
    echo "CREATE DATABASE 'localhost:$BANCO' USER 'SYSDBA' PASSWORD '$ISC_PASSWORD' DEFAULT CHARACTER SET UTF8;" | isql-fb -q
fi
if [ "$ISC_PASSWORD" != "$SENHA" ]; then
    echo "ALTER USER SYSDBA PASSWORD '$SENHA';" | isql-fb -q -user SYSDBA -password "$ISC_PASSWORD" "localhost:$BANCO"
    sed -i "s/^ISC_PASSWORD=.*/ISC_PASSWORD=\"$SENHA\"/" /etc/firebird/3.0/SYSDBA.password
fi
