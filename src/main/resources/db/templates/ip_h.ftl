/**
  ******************************************************************************
  * @file    ${name?lower_case}.h
  * @brief   This file contains all the function prototypes for
  *          the ${name?lower_case}.c file
  ******************************************************************************
  */
#ifndef __${name?upper_case}_H__
#define __${name?upper_case}_H__

#include "main.h"

<#list IPdatas as ipd>
<#list ipd.configModelList as cm>
<#list cm.methods as m><#list m.arguments as a><#if a.genericType == "struct" && a.context == "global">
extern ${a.typeName} ${a.value};
</#if></#list></#list>
void MX_${cm.instanceName}<#if cm.halMode != "" && cm.halMode != cm.realIpName && !cm.instanceName?contains("TIM")>_${cm.halMode}</#if>_Init(void);
</#list>
</#list>

#endif /* __${name?upper_case}_H__ */
