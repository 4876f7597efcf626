/*
 * Stage labels running from pre to end; check_so_exist is deprecated.
 */
package com.obrevo.entities;

public enum SuperResolutionStep {
    pre, request_main, request_backup, request_fail, @Deprecated check_so_exist, check_dir,
    decrypt, parse_json, download, check_download, end;
}
