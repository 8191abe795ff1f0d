#!/usr/bin/env bash
# Installs (when missing) and starts the MariaDB server the tests and the example use, and
# creates the database and user named in src/test/resources/hibernate.cfg.xml.
# Run as root on Debian; running it again while the server runs changes nothing.
set -euo pipefail

if ! command -v mysqld_safe >/dev/null 2>&1; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! mysqladmin ping --silent >/dev/null 2>&1; then
	mkdir -p /run/mysqld
	chown mysql:mysql /run/mysqld
	mysqld_safe --bind-address=127.0.0.1 >/dev/null 2>&1 &
	for i in $(seq 1 60); do
		mysqladmin ping --silent >/dev/null 2>&1 && break
		sleep 1
	done
	mysqladmin ping --silent
fi

mysql <<'SQL'
CREATE DATABASE IF NOT EXISTS backend;
CREATE USER IF NOT EXISTS 'backend'@'localhost' IDENTIFIED BY 'backend';
GRANT ALL PRIVILEGES ON backend.* TO 'backend'@'localhost';
SQL
