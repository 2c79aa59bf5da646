<#-- Macros shared by the templates: library method calls and their structures. -->
<#macro declare methods><#assign seen = []><#list methods as m><#list m.arguments as a><#if a.genericType == "struct" && a.context != "global" && !seen?seq_contains(a.value)>  ${a.typeName} ${a.value} = {0};
<#assign seen = seen + [a.value]></#if></#list></#list></#macro>
<#macro handles methods><#list methods as m><#list m.arguments as a><#if a.genericType == "struct" && a.context == "global">${a.typeName} ${a.value};
</#if></#list></#list></#macro>
<#macro call m indent="  "><#list m.arguments as a><#if a.genericType == "struct"><#list a.fields as f><#if f.value??>${indent}${a.value}.${f.name} = ${f.value};
</#if></#list></#if></#list><#assign params = []><#list m.arguments as a><#if a.genericType == "struct"><#assign params = params + ["&" + a.value]><#else><#assign params = params + [a.value!""]></#if></#list><#if m.returnHAL == "true">${indent}if (${m.name}(${params?join(", ")}) != HAL_OK)
${indent}{
${indent}  Error_Handler();
${indent}}
<#else>${indent}${m.name}(${params?join(", ")});
</#if></#macro>
<#macro nvic vectors indent="    "><#list vectors as v><#if v.codeInMspInit>${indent}HAL_NVIC_SetPriority(${v.vector}, ${v.preemptionPriority}, ${v.subPriority});
<#if v.systemHandler != "true">${indent}HAL_NVIC_EnableIRQ(${v.vector});
</#if></#if></#list></#macro>
<#-- The handler of a vector: USART2_IRQn gives USART2_IRQHandler, SysTick_IRQn SysTick_Handler. -->
<#function handler vector><#local system = {"NonMaskableInt_IRQn": "NMI_Handler", "MemoryManagement_IRQn": "MemManage_Handler", "SVCall_IRQn": "SVC_Handler", "DebugMonitor_IRQn": "DebugMon_Handler"}>
<#if system[vector]??><#return system[vector]></#if>
<#if ["HardFault_IRQn", "BusFault_IRQn", "UsageFault_IRQn", "PendSV_IRQn", "SysTick_IRQn", "SecureFault_IRQn"]?seq_contains(vector)><#return vector?remove_ending("_IRQn") + "_Handler"></#if>
<#return vector?remove_ending("n") + "Handler"></#function>
