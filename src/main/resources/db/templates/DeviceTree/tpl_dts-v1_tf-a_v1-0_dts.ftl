/* TF-A device tree of ${mcu.projectName}, generated for ${mcu.mcuName} */
/dts-v1/;
#include "${mcu.socRPN?lower_case}.dtsi"
<#if mxDtDM.dts_ddrConfigFileName??>
#include "${mxDtDM.dts_ddrConfigFileName}"
</#if>

<@bindedNodes/>
