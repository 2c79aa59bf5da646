/* Linux kernel device tree of ${mcu.projectName}, generated for ${mcu.mcuName} */
/dts-v1/;
#include "${mcu.socRPN?lower_case}.dtsi"

/ {
	model = "${mcu.projectName} on ${mcu.mcuName}";
};

&pinctrl {
<@pinctrl/>
};

<@bindedNodes/>
<@disabledNodes "CortexA7NS" "(USART|I2C|SPI)\\d+"/>
