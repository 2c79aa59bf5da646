-- Examples database read by DbExamplesSqlite. Build: sqlite3 cube-finder-db.db < cube-finder-db.sql
CREATE TABLE prmis_class(id INTEGER PRIMARY KEY, class_descr TEXT);
CREATE TABLE rpn(id INTEGER PRIMARY KEY, class_id INTEGER, path TEXT, marketingStatus TEXT, description TEXT, longDescription TEXT);
CREATE TABLE cpn(id INTEGER PRIMARY KEY, cpn TEXT);
CREATE TABLE rpn_has_cpn(rpn_id INTEGER, cpn_id INTEGER);
CREATE TABLE attribute(id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE cpn_has_attribute(cpn_id INTEGER, attribute_id INTEGER, strValue TEXT);
-- dates in epoch milliseconds
CREATE TABLE version(data_model_version TEXT, configuration_version TEXT, latest_data_refresh INTEGER, latest_pdsc INTEGER);

INSERT INTO prmis_class VALUES (1, 'Software Examples');
INSERT INTO version VALUES ('1.0', '1.0', 1700000000000, 1690000000000);
INSERT INTO attribute VALUES (592, 'project_type'), (1, 'board_mcumpu'), (2, 'board_name'), (3, 'board_peripherals'),
 (4, 'board_type'), (5, 'cubemx_version'), (6, 'example_folder'), (7, 'example_line'), (8, 'example_middlewares'),
 (9, 'example_name'), (10, 'example_series'), (11, 'example_version'), (12, 'fw_pack_name'), (13, 'fw_pack_version'),
 (14, 'keywords'), (15, 'library_type'), (16, 'mcumpu_peripherals'), (17, 'toolchains'), (18, 'fw_pack_vendor'),
 (19, 'board_vendor');

INSERT INTO rpn VALUES
 (1, 1, 'https://examples.example/gpio_iotoggle', 'Active', 'Toggle the LEDs of the board through GPIO HAL', 'This example configures GPIO pins in output mode and toggles the LEDs in an infinite loop.'),
 (2, 1, 'https://examples.example/freertos_threadcreation', 'Active', 'Create two FreeRTOS threads', 'Two threads toggle the LED at different rates, one of them suspending the other.'),
 (3, 1, 'https://examples.example/gtzc_tzsc_mpcbb', 'Active', 'Secure and non-secure SRAM with TrustZone', 'This example sets up the GTZC so that the secure application shares SRAM blocks with the non-secure one.');
INSERT INTO cpn VALUES (1, 'EX-0001'), (2, 'EX-0002'), (3, 'EX-0003');
INSERT INTO rpn_has_cpn VALUES (1, 1), (2, 2), (3, 3);

INSERT INTO cpn_has_attribute VALUES
 (1, 592, 'Examples'), (1, 1, 'STM32F401RE'), (1, 2, 'NUCLEO-F401RE'), (1, 3, 'LED'), (1, 4, 'Nucleo64'),
 (1, 5, '6.0.0'), (1, 6, 'Projects/NUCLEO-F401RE/Examples/GPIO/GPIO_IOToggle'), (1, 7, 'STM32F401'), (1, 8, '-1'),
 (1, 9, 'GPIO_IOToggle'), (1, 10, 'STM32F4'), (1, 11, '1.0.0'), (1, 12, 'STM32Cube_FW_F4'), (1, 13, '1.25.0'),
 (1, 14, 'GPIO;LED;Toggle'), (1, 15, 'HAL'), (1, 16, 'GPIO;RCC'), (1, 17, 'EWARM;MDK-ARM;STM32CubeIDE'),
 (1, 18, 'STMicroelectronics'), (1, 19, 'STMicroelectronics'),
 (2, 592, 'Applications'), (2, 1, 'STM32F401RE'), (2, 2, 'NUCLEO-F401RE'), (2, 3, 'LED'), (2, 4, 'Nucleo64'),
 (2, 5, '6.0.0'), (2, 6, 'Projects/NUCLEO-F401RE/Applications/FreeRTOS/FreeRTOS_ThreadCreation'), (2, 7, 'STM32F401'),
 (2, 8, 'FreeRTOS'), (2, 9, 'FreeRTOS_ThreadCreation'), (2, 10, 'STM32F4'), (2, 11, '1.0.0'), (2, 12, 'STM32Cube_FW_F4'),
 (2, 13, '1.25.0'), (2, 14, 'RTOS;FreeRTOS;Thread'), (2, 15, 'HAL'), (2, 16, 'GPIO;RCC;TIM'), (2, 17, 'EWARM;STM32CubeIDE'),
 (2, 18, 'STMicroelectronics'), (2, 19, 'STMicroelectronics'),
 (3, 592, 'Examples'), (3, 1, 'STM32L552ZE'), (3, 2, 'NUCLEO-L552ZE-Q'), (3, 3, 'LED'), (3, 4, 'Nucleo144'),
 (3, 5, '6.0.0'), (3, 6, 'Projects/NUCLEO-L552ZE-Q/Examples/GTZC/GTZC_TZSC_MPCBB_TrustZone'), (3, 7, 'STM32L552'),
 (3, 8, '-1'), (3, 9, 'GTZC_TZSC_MPCBB_TrustZone'), (3, 10, 'STM32L5'), (3, 11, '1.0.0'), (3, 12, 'STM32Cube_FW_L5'),
 (3, 13, '1.4.0'), (3, 14, 'Security;TrustZone;GTZC'), (3, 15, 'HAL'), (3, 16, 'GTZC;GPIO;RCC'), (3, 17, 'EWARM;STM32CubeIDE'),
 (3, 18, 'STMicroelectronics'), (3, 19, 'STMicroelectronics');
