-- Cross-reference database read by CrossReferenceDbSqlite. Build: sqlite3 cross-reference-db.db < cross-reference-db.sql
-- MCUs of any vendor; the catalogue ones use their RPN as part number.
CREATE TABLE mcu(id INTEGER PRIMARY KEY, part_number TEXT UNIQUE, refname TEXT, rpn TEXT, vendor TEXT, family TEXT, core TEXT);
-- Compared characteristics, as ranges (a count or a size is the range 0..value), in display order.
CREATE TABLE parametric(id INTEGER PRIMARY KEY, name TEXT, unit TEXT, precision INTEGER, rank INTEGER);
CREATE TABLE mcu_has_parametric(mcu_id INTEGER, parametric_id INTEGER, min_value REAL, max_value REAL);
-- For an other-vendor MCU, the catalogue MCUs that may replace it.
CREATE TABLE cross_reference(mcu_id INTEGER, replacement_id INTEGER);

INSERT INTO mcu VALUES
 (1, 'STM32F401RE', 'STM32F401RETx', 'STM32F401RE', 'STMicroelectronics', 'STM32F4', 'Arm Cortex-M4'),
 (2, 'STM32L552ZE', 'STM32L552ZETx', 'STM32L552ZE', 'STMicroelectronics', 'STM32L5', 'Arm Cortex-M33'),
 (3, 'STM32MP157C', 'STM32MP157CACx', 'STM32MP157C', 'STMicroelectronics', 'STM32MP1', 'Arm Cortex-A7 + Arm Cortex-M4'),
 (10, 'LPC1768FBD100', 'LPC1768FBD100', 'LPC1768FBD100', 'NXP', 'LPC1700', 'Arm Cortex-M3'),
 (11, 'ATSAMD21J18A', 'ATSAMD21J18A', 'ATSAMD21J18A', 'Microchip', 'SAM D21', 'Arm Cortex-M0+');
INSERT INTO parametric VALUES
 (1, 'Frequency', 'MHz', 0, 1), (2, 'Flash', 'KB', 0, 2), (3, 'RAM', 'KB', 0, 3), (4, 'Supply voltage', 'V', 2, 4),
 (5, 'Temperature', '°C', 0, 5), (6, 'USART/UART', '', 0, 6);
INSERT INTO mcu_has_parametric VALUES
 (1, 1, 0, 84), (1, 2, 0, 512), (1, 3, 0, 96), (1, 4, 1.7, 3.6), (1, 5, -40, 85), (1, 6, 0, 3),
 (2, 1, 0, 110), (2, 2, 0, 512), (2, 3, 0, 256), (2, 4, 1.71, 3.6), (2, 5, -40, 85), (2, 6, 0, 5),
 (3, 1, 0, 650), (3, 2, 0, 0), (3, 3, 0, 708), (3, 4, 1.71, 3.6), (3, 5, -40, 125), (3, 6, 0, 8),
 (10, 1, 0, 100), (10, 2, 0, 512), (10, 3, 0, 64), (10, 4, 2.4, 3.6), (10, 5, -40, 85), (10, 6, 0, 4),
 (11, 1, 0, 48), (11, 2, 0, 256), (11, 3, 0, 32), (11, 4, 1.62, 3.63), (11, 5, -40, 85), (11, 6, 0, 6);
INSERT INTO cross_reference VALUES (10, 1), (10, 2), (10, 3), (11, 1), (11, 2), (11, 3);
