/* U-Boot additions to the device tree of ${mcu.projectName} */
<#if mxDtDM.dts_ddrConfigFileName??>
#include "${mxDtDM.dts_ddrConfigFileName}"
</#if>

<@bindedNodes/>
