<#-- Renders one dts: the macros below, then the template of the dts (kernel, u-boot or tf-a). -->
<#assign mcu = configs[0]>
<#macro value item><#if item.valueFormat?? && item.valueFormat == "string">"${item.value!""}"<#else><${item.value!""}></#if></#macro>
<#macro node elmt indent="">
<#local pinctrls = elmt.elmtsList?filter(e -> e.typeName == "PinCtrl")>
${indent}&${elmt.nodeLabel?has_content?then(elmt.nodeLabel, elmt.name)} {
<#if pinctrls?has_content>
${indent}	pinctrl-names = "default";
${indent}	pinctrl-0 = <#list pinctrls as p><&${p.pinCtrlNodeName}><#sep>, </#list>;
</#if>
<#list elmt.elmtsList as e>
<#if e.typeName == "Property">
${indent}	${e.name} = <#list e.elmtsList as v><@value v/><#sep>, </#list>;
<#elseif e.typeName == "Node">
<@node e indent + "	"/>
</#if>
</#list>
${indent}};
</#macro>
<#macro bindedNodes><#list mxDtDM.dts_bindedElmtsList as elmt><#if elmt.typeName == "Node">
<@node elmt/>

</#if></#list></#macro>
<#-- The peripherals (IPs matching the pattern) assigned to a context but not used there: their nodes stay disabled. -->
<#macro disabledNodes ctxtName pattern><#local ctxts = mxDtDM.dt_devicesDataModel["#MX"]["Contexts"]["ContextsList"]>
<#if ctxts[ctxtName]??><#list ctxts[ctxtName]["AssignedIpsList"] as ip><#if ip?matches(pattern) && !ctxts[ctxtName]["EnabledAssignedIpsList"]?seq_contains(ip)>
&${ip?lower_case} {
	status = "disabled";
};

</#if></#list></#if></#macro>
<#macro pinctrl><#list mcu.pinCtrlPins as nodeName, pins>
	${nodeName}: ${nodeName?remove_ending("_pins_mx")}_mx-0 {
		pins {
			pinmux = <#list pins as pin><${pin}><#sep>, </#list>;
		};
	};
</#list></#macro>
<#include mxDtDM.dts_template>
