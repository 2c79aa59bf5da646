<#import "mx_lib.ftl" as lib>
/**
  ******************************************************************************
  * @file    gpio.c
  * @brief   This file provides code for the configuration
  *          of all used GPIO pins.
  ******************************************************************************
<#include "license.tmp" ignore_missing=true>
  ******************************************************************************
  */
#include "gpio.h"

/** Configure pins
*/
void MX_GPIO_Init(void)
{
<#list datas as d>
<@lib.declare d.methods/>
</#list>
  /* GPIO Ports Clock Enable */
<#list clock as clk>
  ${clk}();
</#list>
<#list datas as d>
<#list d.methods as m>
<@lib.call m/>
</#list>
</#list>
<#if InitNvic??>
<@lib.nvic InitNvic "  "/>
</#if>
}
