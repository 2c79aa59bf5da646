<#import "mx_lib.ftl" as lib>
/**
  ******************************************************************************
  * @file    ${family?lower_case}xx_it.c
  * @brief   Interrupt Service Routines.
  ******************************************************************************
<#include "license.tmp" ignore_missing=true>
  ******************************************************************************
  */
#include "main.h"
#include "${family?lower_case}xx_it.h"

<#list nvic as v>
/**
  * @brief This function handles ${v.name}.
  */
void ${lib.handler(v.name)}(void)
{
<#if v.name == "SysTick_IRQn">
  HAL_IncTick();
</#if>
}

</#list>
