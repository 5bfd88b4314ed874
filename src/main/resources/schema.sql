CREATE TABLE IF NOT EXISTS street (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(64),
    plc_id VARCHAR(32),
    plc_ip VARCHAR(64),
    plc_port INT,
    left_type INT,
    left_column INT,
    left_row INT,
    left_inside_shelve_id VARCHAR(64),
    left_outside_shelve_id VARCHAR(64),
    left_shelve_id VARCHAR(64),
    right_type INT,
    right_column INT,
    right_row INT,
    right_inside_shelve_id VARCHAR(64),
    right_outside_shelve_id VARCHAR(64),
    right_shelve_id VARCHAR(64),
    camera1_id INT,
    camera2_id INT,
    update_time DATETIME,
    create_time DATETIME,
    UNIQUE KEY uk_street_plc_id (plc_id)
);

CREATE TABLE IF NOT EXISTS camera (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(64),
    ip VARCHAR(64),
    port INT,
    user VARCHAR(64),
    password VARCHAR(64),
    rtsp VARCHAR(255),
    ptz_id INT,
    update_time DATETIME,
    UNIQUE KEY uk_camera_rtsp (rtsp)
);

CREATE TABLE IF NOT EXISTS camera_io (
    id INT AUTO_INCREMENT PRIMARY KEY,
    camera_id INT,
    name VARCHAR(64),
    code VARCHAR(32),
    ptz_id INT,
    position VARCHAR(16),
    focusing VARCHAR(16),
    multiple VARCHAR(16),
    aperture VARCHAR(16),
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS camera_io_config (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(64),
    code VARCHAR(32),
    update_time DATETIME,
    UNIQUE KEY uk_camera_io_config_name (name)
);

CREATE TABLE IF NOT EXISTS category (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    update_time DATETIME,
    UNIQUE KEY uk_category_name (name)
);

CREATE TABLE IF NOT EXISTS stock (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shelve_id VARCHAR(64),
    `row` INT,
    `column` INT,
    category VARCHAR(255),
    count INT,
    status INT,
    order_num VARCHAR(64),
    preoperation_pic VARCHAR(255),
    overoperation_pic VARCHAR(255),
    export_time DATETIME
);
-- adds the column to a stock table made before it
ALTER TABLE stock ADD COLUMN IF NOT EXISTS preoperation_pic VARCHAR(255) AFTER order_num;

CREATE TABLE IF NOT EXISTS stock_log (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shelve_id VARCHAR(64),
    `row` INT,
    `column` INT,
    content TEXT,
    user_id INT,
    username VARCHAR(64),
    create_time DATETIME
);

CREATE TABLE IF NOT EXISTS `order` (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    street_id INT,
    order_num VARCHAR(64),
    status INT,
    in_out1 INT,
    left_right1 INT,
    column1 INT,
    row1 INT,
    in_out2 INT,
    left_right2 INT,
    column2 INT,
    row2 INT,
    video_path_1 VARCHAR(255),
    video_path_2 VARCHAR(255),
    pic_paths TEXT,
    start_time DATETIME,
    end_time DATETIME
);

CREATE TABLE IF NOT EXISTS warn (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    street_id INT,
    location VARCHAR(64),
    `signal` VARCHAR(16),
    video_path1 VARCHAR(255),
    video_path2 VARCHAR(255),
    start_time DATETIME,
    end_time DATETIME
);

CREATE TABLE IF NOT EXISTS order_last_media (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shelve_id VARCHAR(64),
    `row` INT,
    `column` INT
);
