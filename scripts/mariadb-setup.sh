#!/bin/sh
# Installs MariaDB from Debian when it is missing, starts it, and creates the database and the
# password user that src/main/resources/database.properties names.
set -e
DB=servicedesk
DB_USER=sdp
DB_PASSWORD=sdp
SUDO=""
[ "$(id -u)" = "0" ] || SUDO="sudo"
if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1; then
  $SUDO apt-get update -q
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q mariadb-server
fi
if ! $SUDO mariadb -e "SELECT 1" >/dev/null 2>&1; then
  $SUDO service mariadb start
fi
$SUDO mariadb <<SQL
CREATE DATABASE IF NOT EXISTS $DB CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS ${DB}_test CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASSWORD';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASSWORD';
GRANT ALL PRIVILEGES ON $DB.* TO '$DB_USER'@'localhost';
GRANT ALL PRIVILEGES ON $DB.* TO '$DB_USER'@'127.0.0.1';
GRANT ALL PRIVILEGES ON \`${DB}_test\`.* TO '$DB_USER'@'localhost';
GRANT ALL PRIVILEGES ON \`${DB}_test\`.* TO '$DB_USER'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
