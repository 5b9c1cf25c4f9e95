#!/usr/bin/env bash
# Nainstaluje (chybi-li) a spusti MariaDB jen na loopbacku, vytvori databaze galrirex a
# galrirex_test s uzivatelem galrirex a nahraje do nich schema. Lze spoustet opakovane.
set -euo pipefail
cd "$(dirname "$0")"

if ! mariadb-admin ping >/dev/null 2>&1; then
    if [ ! -x /usr/sbin/mariadbd ]; then
        apt-get update
        DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
    fi
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd -- --bind-address=127.0.0.1
    for i in $(seq 1 30); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi

mariadb -uroot <<SQL
CREATE DATABASE IF NOT EXISTS galrirex CHARACTER SET utf8mb4;
DROP DATABASE IF EXISTS galrirex_test;
CREATE DATABASE galrirex_test CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'galrirex'@'localhost' IDENTIFIED BY 'galrirex';
CREATE USER IF NOT EXISTS 'galrirex'@'127.0.0.1' IDENTIFIED BY 'galrirex';
GRANT ALL ON galrirex.* TO 'galrirex'@'localhost', 'galrirex'@'127.0.0.1';
GRANT ALL ON galrirex_test.* TO 'galrirex'@'localhost', 'galrirex'@'127.0.0.1';
SQL
mariadb -uroot galrirex < schema.sql
mariadb -uroot galrirex_test < schema.sql
echo "MariaDB bezi, databaze galrirex a galrirex_test jsou pripraveny."
