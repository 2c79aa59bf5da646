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
${indent}HAL_NVIC_EnableIRQ(${v.vector});
</#if></#list></#macro>
