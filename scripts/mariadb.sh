#!/bin/sh
# Installs MariaDB from Debian's packages when it is missing, starts it on localhost and creates the service's
# user (application.yml's datasource) with rights on the databases warehouse and warehouse_*.
set -e
if [ ! -x /usr/sbin/mariadbd ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
    service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
    for i in $(seq 30); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -e "CREATE USER IF NOT EXISTS 'warehouse'@'localhost' IDENTIFIED BY 'warehouse';
    GRANT ALL PRIVILEGES ON \`warehouse%\`.* TO 'warehouse'@'localhost';"
