CREATE TABLE IF NOT EXISTS app_order (
    order_id VARCHAR(64) PRIMARY KEY,
    uid VARCHAR(64),
    product_id VARCHAR(64),
    channel VARCHAR(32),
    title VARCHAR(255),
    pay_status INT,
    pay_type INT,
    add_days INT,
    price BIGINT,
    status VARCHAR(8),
    third_part_order_id VARCHAR(64),
    remark VARCHAR(255),
    create_time DATETIME,
    update_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS app_product (
    id VARCHAR(64) PRIMARY KEY,
    name VARCHAR(255),
    gid VARCHAR(32),
    days INT,
    channel VARCHAR(32),
    pay_type INT,
    price BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    remark VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS app_user (
    uid VARCHAR(64) PRIMARY KEY,
    eid VARCHAR(64),
    nick_name VARCHAR(255),
    avatar VARCHAR(255),
    gender INT,
    grade VARCHAR(32),
    channel VARCHAR(32),
    wx_open_id VARCHAR(64),
    wx_union_id VARCHAR(64),
    mobile VARCHAR(32),
    is_online INT,
    area VARCHAR(255),
    pinyin VARCHAR(255),
    initial VARCHAR(64),
    create_time DATETIME,
    update_time DATETIME,
    remark VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS app_user_devices (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    uid VARCHAR(64),
    code VARCHAR(128),
    platform VARCHAR(32),
    create_time DATETIME,
    update_time DATETIME,
    remark VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS app_user_fans (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    uid VARCHAR(64),
    fans_id VARCHAR(64),
    create_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS app_user_address (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    uid VARCHAR(64),
    name VARCHAR(64),
    mobile VARCHAR(32),
    detailed_address VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS jihe_device (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    device_code VARCHAR(128),
    status INT,
    uid VARCHAR(64),
    expire_time DATETIME,
    activate_time DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS public_use_log (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    uid VARCHAR(64),
    course_id BIGINT,
    target_id BIGINT,
    target_title VARCHAR(255),
    type INT,
    create_time DATETIME
) DEFAULT CHARSET = utf8mb4;
