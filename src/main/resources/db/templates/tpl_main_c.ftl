<#import "mx_lib.ftl" as lib>
/* USER CODE BEGIN Header */
/**
  ******************************************************************************
  * @file           : main.c
  * @brief          : Main program body
  ******************************************************************************
<#include "license.tmp" ignore_missing=true>
  ******************************************************************************
  */
/* USER CODE END Header */
#include "main.h"
<#if FREERTOS??>
#include "cmsis_os.h"
</#if>
<#list ips as ip>
<#if !ip?starts_with("NVIC") && ip != "FREERTOS">
#include "${ip?lower_case}.h"
</#if>
</#list>

void SystemClock_Config(void);

int main(void)
{
  HAL_Init();
<#list voids as v>
  <#if v?is_hash>${v.functionName}<#else>${v}</#if>();
</#list>
<#if FREERTOS??>
  /* Init scheduler */
  osKernelInitialize();
  /* Start scheduler */
  osKernelStart();
</#if>
  while (1)
  {
  }
}

/**
  * @brief System Clock Configuration
  */
void SystemClock_Config(void)
{
<#if clockConfig??>
<#list clockConfig as cc>
<@lib.declare cc.methods/>
<#list cc.methods as m>
<@lib.call m/>
</#list>
</#list>
</#if>
}

/**
  * @brief  This function is executed in case of error occurrence.
  */
void Error_Handler(void)
{
  __disable_irq();
  while (1)
  {
  }
}
